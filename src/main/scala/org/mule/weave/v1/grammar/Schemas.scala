/*
 * Parses a type literal's metadata block into a SchemaNode: comma-separated name-value pairs,
 * possibly none.
 */
package org.mule.weave.v1.grammar

import org.mule.weave.v1.grammar.structure.Attributes
import org.mule.weave.v1.parser.ast.structure.schema.SchemaNode
import org.parboiled2._

trait Schemas extends Attributes {
  this: Parser =>

  /**
   * The `^( name: value, … )` block after a type literal.
   */
  def schema: Rule1[SchemaNode] = rule {
    pushPosition ~ metadataStart ~ zeroOrMore(nameValuePair).separatedBy(arraySep) ~ metadataEnd ~> SchemaNode ~ injectPosition
  }
}
