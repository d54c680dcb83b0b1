/*
 * A use of a variable in an expression, by its name slot.
 */
package org.mule.weave.v1.parser.ast.variables

import org.mule.weave.v1.parser.ast.{BaseAstNode, ValueNode}

case class VariableReferenceNode(variable: NameSlot) extends BaseAstNode with ValueNode
