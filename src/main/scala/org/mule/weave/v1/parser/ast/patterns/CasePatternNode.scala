/*
 * A match case tested against a value, paired with that case's function.
 */
package org.mule.weave.v1.parser.ast.patterns

import org.mule.weave.v1.parser.ast.{BaseAstNode, ValueNode}
import org.mule.weave.v1.parser.ast.structure.FunctionNode

case class CasePatternNode(value: ValueNode, onMatch: FunctionNode) extends BaseAstNode with ValueNode
