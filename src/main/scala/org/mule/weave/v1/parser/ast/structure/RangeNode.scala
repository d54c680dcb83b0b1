/*
 * Range endpoints; literal ranges hold NumberNode text for both endpoints.
 */
package org.mule.weave.v1.parser.ast.structure

import org.mule.weave.v1.parser.ast.{BaseAstNode, ValueNode}

case class RangeNode(start: ValueNode, end: ValueNode) extends BaseAstNode with ValueNode
