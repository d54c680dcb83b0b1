/*
 * Prefix operator with one operand, such as not, typeOf or negation.
 */
package org.mule.weave.v1.parser.ast

case class UnaryOpNode(opId: String, operand: ValueNode) extends BaseAstNode with ValueNode
