/*
 * Literal AST node that stores its value as the raw, unparsed string v.
 */
package org.mule.weave.v1.parser.ast.structure

import org.mule.weave.v1.parser.ast.{BaseAstNode, LiteralValueNode}

case class TimeNode(v: String) extends BaseAstNode with LiteralValueNode
