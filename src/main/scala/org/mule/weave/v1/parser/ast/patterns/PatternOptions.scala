/*
 * Groups a sequence of match cases into one value node.
 */
package org.mule.weave.v1.parser.ast.patterns

import org.mule.weave.v1.parser.ast.{BaseAstNode, ValueNode}

case class PatternOptions(patterns: Seq[ValueNode]) extends BaseAstNode with ValueNode
