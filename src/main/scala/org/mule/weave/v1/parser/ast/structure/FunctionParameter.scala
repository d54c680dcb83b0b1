/*
 * A named slot with an optional default; using bindings parse into these too.
 */
package org.mule.weave.v1.parser.ast.structure

import org.mule.weave.v1.parser.ast.{BaseAstNode, ValueNode}
import org.mule.weave.v1.parser.ast.variables.NameSlot

case class FunctionParameter(variable: NameSlot, defaultValue: Option[ValueNode] = None) extends BaseAstNode
