/*
 * Two-operand operator; opId is an op id constant or a caller's name.
 */
package org.mule.weave.v1.parser.ast

case class BinaryOpNode(opId: String, lhs: ValueNode, rhs: ValueNode) extends BaseAstNode with ValueNode
