/*
 * Holds a called function expression and its argument expressions.
 */
package org.mule.weave.v1.parser.ast.functions

import org.mule.weave.v1.parser.ast.{BaseAstNode, ValueNode}

case class FunctionCallNode(function: ValueNode, arguments: Seq[ValueNode]) extends BaseAstNode with ValueNode
