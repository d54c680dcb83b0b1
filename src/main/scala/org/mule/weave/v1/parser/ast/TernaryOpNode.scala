package org.mule.weave.v1.parser.ast

/**
 * when/unless (value, condition, otherwise) and replace (text, regex, replacement).
 */
case class TernaryOpNode(opId: String, first: ValueNode, second: ValueNode, third: ValueNode) extends BaseAstNode with ValueNode
