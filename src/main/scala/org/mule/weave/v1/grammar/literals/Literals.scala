/*
 * Leaf rules for literal values. Each pushes its start position, captures the matched text, wraps
 * it in a node and lets injectPosition stamp it. `schema` is abstract and comes from whichever
 * trait is mixed in.
 */
package org.mule.weave.v1.grammar.literals

import org.mule.weave.v1.grammar.Tokens
import org.mule.weave.v1.grammar.location.PositionTracking
import org.mule.weave.v1.parser.ast.ValueNode
import org.mule.weave.v1.parser.ast.structure._
import org.mule.weave.v1.parser.ast.structure.schema.SchemaNode
import org.parboiled2._

/**
 * Each literal node keeps its text as written: strings without their quotes but with their
 * escapes, dates and times without their pipes.
 */
trait Literals extends PositionTracking with Tokens {
  this: Parser =>

  def schema: Rule1[SchemaNode]

  def integer: Rule0 = rule {
    optional('-') ~ oneOrMore(CharPredicate.Digit)
  }

  def number: Rule1[NumberNode] = rule {
    // There is no exponent. In `1.` the fraction fails, its optional backs out, and
    // NumberNode("1") is read, leaving the dot.
    pushPosition ~ capture(integer ~ optional('.' ~ oneOrMore(CharPredicate.Digit))) ~> NumberNode ~ injectPosition
  }

  def string: Rule1[StringNode] = rule {
    // Each quote kind may hold the other unescaped. A backslash takes any next character, so
    // `"a\"b"` captures `a\"b`.
    pushPosition ~ ('"' ~ capture(zeroOrMore('\\' ~ ANY | noneOf("\"\\"))) ~ '"' | '\'' ~ capture(zeroOrMore('\\' ~ ANY | noneOf("'\\"))) ~ '\'') ~> StringNode ~ injectPosition
  }

  def nameString: Rule1[StringNode] = rule {
    pushPosition ~ capture(oneOrMore(CharPredicate.AlphaNum | '_')) ~> StringNode ~ injectPosition
  }

  def trueLiteral: Rule1[BooleanNode] = rule {
    // The lookahead keeps `trueish` from becoming a BooleanNode.
    pushPosition ~ capture(trueKeyword) ~ !CharPredicate.AlphaNum ~> BooleanNode ~ injectPosition
  }

  def falseLiteral: Rule1[BooleanNode] = rule {
    pushPosition ~ capture(falseKeyword) ~ !CharPredicate.AlphaNum ~> BooleanNode ~ injectPosition
  }

  def nullLiteral: Rule1[NullNode] = rule {
    pushPosition ~ nullKeyword ~ !CharPredicate.AlphaNum ~ push(NullNode()) ~ injectPosition
  }

  def regexLiteral: Rule1[RegexNode] = rule {
    pushPosition ~ regexStart ~ capture(zeroOrMore('\\' ~ ANY | noneOf("/\\"))) ~ regexEnd ~> RegexNode ~ injectPosition
  }

  /**
   * `|2020-01-31|`, `|23:59:59|` or `|2020-01-31T23:59:59Z|`.
   */
  def anyDateLiteral: Rule1[ValueNode] = rule {
    // Date-time must be tried first. Date alone would match the start of `|2020-01-31T10:00|`,
    // then the closing pipe fails on `T` with no retry of the other choices.
    pushPosition ~ '|' ~ (capture(date ~ 'T' ~ time) ~> DateTimeNode | capture(date) ~> DateNode | capture(time) ~> TimeNode) ~ '|' ~ injectPosition
  }

  def date: Rule0 = rule {
    4.times(CharPredicate.Digit) ~ '-' ~ 2.times(CharPredicate.Digit) ~ '-' ~ 2.times(CharPredicate.Digit)
  }

  def time: Rule0 = rule {
    // Seconds are optional and a fraction needs seconds, as in `10:30:00.5+01:00`.
    2.times(CharPredicate.Digit) ~ ':' ~ 2.times(CharPredicate.Digit) ~ optional(':' ~ 2.times(CharPredicate.Digit) ~ optional('.' ~ oneOrMore(CharPredicate.Digit))) ~
      optional('Z' | anyOf("+-") ~ 2.times(CharPredicate.Digit) ~ ':' ~ 2.times(CharPredicate.Digit))
  }

  def rangeLiteral: Rule1[RangeNode] = rule {
    // Only integer endpoints are allowed. createRangeNode's NumberNodes get no position; only the
    // RangeNode does.
    pushPosition ~ arrayStart ~ capture(integer) ~ ws ~ ".." ~ ws ~ capture(integer) ~ arrayEnd ~> createRangeNode ~ injectPosition
  }

  def typeLiteral: Rule1[TypeNode] = rule {
    pushPosition ~ ':' ~ capture(oneOrMore(CharPredicate.AlphaNum)) ~ optional(ws ~ schema) ~> TypeNode ~ injectPosition
  }

  /**
   * `::name`, where a type literal has one colon.
   */
  def traitLiteral: Rule1[TraitNode] = rule {
    pushPosition ~ "::" ~ capture(oneOrMore(CharPredicate.AlphaNum)) ~> TraitNode ~ injectPosition
  }

  val createRangeNode = (start: String, end: String) => RangeNode(NumberNode(start), NumberNode(end))

  val createDynamicRangeNode = (start: ValueNode, end: ValueNode) => RangeNode(start, end)
}
