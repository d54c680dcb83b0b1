/*
 * A boolean literal kept as the captured keyword text.
 */
package org.mule.weave.v1.parser.ast.structure

import org.mule.weave.v1.parser.ast.{BaseAstNode, LiteralValueNode}

case class BooleanNode(v: String) extends BaseAstNode with LiteralValueNode
