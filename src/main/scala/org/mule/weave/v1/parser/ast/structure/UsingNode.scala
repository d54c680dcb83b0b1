/*
 * Value node pairing a sequence of function parameters with one expression; unlike the other nodes
 * here, it does not extend BaseAstNode.
 */
package org.mule.weave.v1.parser.ast.structure

import org.mule.weave.v1.parser.ast.{AstNode, ValueNode}

case class UsingNode(vars: Seq[FunctionParameter], expr: AstNode) extends ValueNode
