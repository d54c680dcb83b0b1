/*
 * Value AST node holding a type as its text, plus an optional SchemaNode; None means no schema is
 * attached.
 */
package org.mule.weave.v1.parser.ast.structure

import org.mule.weave.v1.parser.ast.{BaseAstNode, ValueNode}
import org.mule.weave.v1.parser.ast.structure.schema.SchemaNode

case class TypeNode(typeValue: String, asSchema: Option[SchemaNode]) extends BaseAstNode with ValueNode
