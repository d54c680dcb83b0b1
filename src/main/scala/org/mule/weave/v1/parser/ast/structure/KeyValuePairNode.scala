/*
 * Object field: key name, optional `@(...)` attributes, and value expression.
 */
package org.mule.weave.v1.parser.ast.structure

import org.mule.weave.v1.parser.ast.{BaseAstNode, ValueNode}

case class KeyValuePairNode(key: NameNode, attributes: Option[Seq[NameValuePairNode]], value: ValueNode) extends BaseAstNode
