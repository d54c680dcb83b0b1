/*
 * Function parameters in order and the body expression that uses them.
 */
package org.mule.weave.v1.parser.ast.structure

import org.mule.weave.v1.parser.ast.{BaseAstNode, ValueNode}

case class FunctionNode(parameters: Seq[FunctionParameter], body: ValueNode) extends BaseAstNode with ValueNode
