/*
 * An object literal's key-value pairs; empty for `{}`.
 */
package org.mule.weave.v1.parser.ast.structure

import org.mule.weave.v1.parser.ast.{BaseAstNode, ValueNode}

case class ObjectNode(elements: Seq[KeyValuePairNode]) extends BaseAstNode with ValueNode
