/*
 * Lets mixed-in rules parse values through an abstract `expr`.
 */
package org.mule.weave.v1.grammar.literals

import org.mule.weave.v1.parser.ast.ValueNode
import org.parboiled2.Rule1

trait BaseExpression {
  def expr: Rule1[ValueNode]
}
