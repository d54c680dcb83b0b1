/*
 * Wraps the selectable expression that a null-safe selection applies to.
 */
package org.mule.weave.v1.parser.ast.selectors

import org.mule.weave.v1.parser.ast.{BaseAstNode, ValueNode}

case class NullSafeNode(selectable: ValueNode) extends BaseAstNode with ValueNode
