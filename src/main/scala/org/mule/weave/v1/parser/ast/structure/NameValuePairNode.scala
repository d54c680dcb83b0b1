/*
 * Attribute or schema entry: a name and its value expression.
 */
package org.mule.weave.v1.parser.ast.structure

import org.mule.weave.v1.parser.ast.{BaseAstNode, ValueNode}

case class NameValuePairNode(name: NameNode, value: ValueNode) extends BaseAstNode
