/*
 * Name-value pairs of a type literal's `^(...)` block, possibly none.
 */
package org.mule.weave.v1.parser.ast.structure.schema

import org.mule.weave.v1.parser.ast.BaseAstNode
import org.mule.weave.v1.parser.ast.structure.NameValuePairNode

case class SchemaNode(properties: Seq[NameValuePairNode]) extends BaseAstNode
