/*
 * A trait name read after `::`, without the colons.
 */
package org.mule.weave.v1.parser.ast.structure

import org.mule.weave.v1.parser.ast.{BaseAstNode, ValueNode}

case class TraitNode(traitValue: String) extends BaseAstNode with ValueNode
