/*
 * A whole parsed script: its header and a single root body expression.
 */
package org.mule.weave.v1.parser.ast.structure

import org.mule.weave.v1.parser.ast.{AstNode, ValueNode}
import org.mule.weave.v1.parser.ast.header.HeaderNode

case class DocumentNode(header: HeaderNode, root: ValueNode) extends AstNode
