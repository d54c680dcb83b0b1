/*
 * Parses the brace-delimited option list of a pattern match into a PatternOptions node. Each
 * option is tried in turn as a regex, trait, type, literal, guard-expression or default option.
 * Each builder wraps the option's body in a one-parameter FunctionNode. Unnamed options bind the
 * matched value to NameSlot.$, and named options bind it to the declared name. Each rule's result
 * is bracketed by pushPosition and injectPosition from PositionTracking.
 */
package org.mule.weave.v1.grammar

import org.mule.weave.v1.grammar.literals.Literals
import org.mule.weave.v1.grammar.location.PositionTracking
import org.mule.weave.v1.grammar.structure.Attributes
import org.mule.weave.v1.parser.ast.patterns._
import org.mule.weave.v1.parser.ast.structure.{FunctionNode, FunctionParameter, RegexNode}
import org.mule.weave.v1.parser.ast.variables.NameSlot
import org.mule.weave.v1.parser.ast.{ValueNode}
import org.parboiled2._

trait Patterns extends PositionTracking with Tokens with Variables with Selectors with Literals with Namespaces with Attributes {
  // The self-type gives these rule bodies access to Parser members such as the value stack and the
  // rule macros.
  this: Parser =>

  def patterns: Rule1[PatternOptions] = rule {
    // The cuts after the opening token and before the closing token stop backtracking once the
    // brace has matched, so a malformed option makes this rule fail instead of letting another
    // alternative retry. An empty list yields PatternOptions of an empty Seq.
    pushPosition ~ (objectStart ~!~ zeroOrMore(pattern).separatedBy(arraySep) ~!~ objectEnd) ~> createPatternsNode ~ injectPosition
  }

  def pattern: Rule1[ValueNode] = rule {
    // This is an ordered choice. Each unnamed form is tried before its named form, and default
    // comes last because every named form refuses input that begins with the word default.
    regexPattern | namedRegexPattern | traitPattern | namedTraitPattern | typePattern | namedTypePattern | literalPattern | namedLiteralPattern | namedExpressionPattern | defaultPattern
  }

  def regexPattern: Rule1[ValueNode] = rule {
    pushPosition ~ regexLiteral ~ lambdaMark ~ expr ~> createRegexPattern ~ injectPosition
  }

  def namedRegexPattern: Rule1[ValueNode] = rule {
    // The negative lookahead on "default" keeps the default option from being read as a variable
    // name. Every named rule uses the same guard.
    pushPosition ~ !"default" ~ namedVariable ~ ws ~ objFieldSep ~ regexLiteral ~ lambdaMark ~ expr ~> createNamedRegexPattern ~ injectPosition
  }

  def traitPattern: Rule1[ValueNode] = rule {
    pushPosition ~ traitLiteral ~ lambdaMark ~ expr ~> createTraitPattern ~ injectPosition
  }

  def namedTraitPattern: Rule1[ValueNode] = rule {
    // The trait and type forms put whitespace and the is keyword between the name and the literal,
    // while the regex and literal forms use the field separator.
    pushPosition ~ !"default" ~ namedVariable ~ fws ~ isKeyword ~ traitLiteral ~ lambdaMark ~ expr ~> createNamedTraitPattern ~ injectPosition
  }

  def typePattern: Rule1[ValueNode] = rule {
    pushPosition ~ typeLiteral ~ lambdaMark ~ expr ~> createTypePattern ~ injectPosition
  }

  def namedTypePattern: Rule1[ValueNode] = rule {
    pushPosition ~ !"default" ~ namedVariable ~ fws ~ isKeyword ~ typeLiteral ~ lambdaMark ~ expr ~> createNamedTypePattern ~ injectPosition
  }

  def literalPattern: Rule1[ValueNode] = rule {
    // These six literal kinds are the only ones accepted, and namedLiteralPattern repeats the same
    // list, so both must change together.
    pushPosition ~ (number | anyDateLiteral | rangeLiteral | trueLiteral | falseLiteral | string) ~ lambdaMark ~ expr ~> createLiteralPattern ~ injectPosition
  }

  def namedLiteralPattern: Rule1[ValueNode] = rule {
    pushPosition ~ !"default" ~ namedVariable ~ ws ~ objFieldSep ~ (number | anyDateLiteral | rangeLiteral | trueLiteral | falseLiteral | string) ~ lambdaMark ~ expr ~> createNamedLiteralPattern ~ injectPosition
  }

  def namedExpressionPattern: Rule1[ValueNode] = rule {
    // The first expr is the guard and the second is the body.
    pushPosition ~ !"default" ~ namedVariable ~ fws ~ whenKeyword ~ expr ~ lambdaMark ~ expr ~> createNamedExpressionPattern ~ injectPosition
  }

  def defaultPattern: Rule1[ValueNode] = rule {
    pushPosition ~ "default" ~ lambdaMark ~ expr ~> createDefaultPattern ~ injectPosition
  }

  val createPatternsNode: Seq[ValueNode] => PatternOptions = (patterns: Seq[ValueNode]) => {
    PatternOptions(patterns)
  }

  val createRegexPattern: (ValueNode, ValueNode) => RegexPatternNode = (rx: ValueNode, fn: ValueNode) => {
    // Because the parameter is NameSlot.$, the body refers to the matched value through that
    // implicit name.
    RegexPatternNode(rx, FunctionNode(Seq(FunctionParameter(NameSlot.$)), fn))
  }

  val createNamedRegexPattern: (NameSlot, RegexNode, ValueNode) => RegexPatternNode = (name: NameSlot, rx: RegexNode, fn: ValueNode) => {
    RegexPatternNode(rx, FunctionNode(Seq(FunctionParameter(name)), fn))
  }

  val createTypePattern: (ValueNode, ValueNode) => TypePatternNode = (t: ValueNode, fn: ValueNode) => {
    TypePatternNode(t, FunctionNode(Seq(FunctionParameter(NameSlot.$)), fn))
  }

  val createNamedTypePattern: (NameSlot, ValueNode, ValueNode) => TypePatternNode = (name: NameSlot, t: ValueNode, fn: ValueNode) => {
    TypePatternNode(t, FunctionNode(Seq(FunctionParameter(name)), fn))
  }

  val createNamedTraitPattern: (NameSlot, ValueNode, ValueNode) => TraitPatternNode = (name: NameSlot, t: ValueNode, fn: ValueNode) => {
    TraitPatternNode(t, FunctionNode(Seq(FunctionParameter(name)), fn))
  }

  val createTraitPattern: (ValueNode, ValueNode) => TraitPatternNode = (t: ValueNode, fn: ValueNode) => {
    TraitPatternNode(t, FunctionNode(Seq(FunctionParameter(NameSlot.$)), fn))
  }

  val createLiteralPattern: (ValueNode, ValueNode) => CasePatternNode = (l: ValueNode, fn: ValueNode) => {
    CasePatternNode(l, FunctionNode(Seq(FunctionParameter(NameSlot.$)), fn))
  }

  val createNamedLiteralPattern: (NameSlot, ValueNode, ValueNode) => CasePatternNode = (name: NameSlot, l: ValueNode, fn: ValueNode) => {
    CasePatternNode(l, FunctionNode(Seq(FunctionParameter(name)), fn))
  }

  val createNamedExpressionPattern: (NameSlot, ValueNode, ValueNode) => ExpressionPatternNode = (name: NameSlot, expr: ValueNode, fn: ValueNode) => {
    // The guard and the body both become functions over the same name, so the guard sees the
    // matched value under the name the body uses.
    ExpressionPatternNode(FunctionNode(Seq(FunctionParameter(name)), expr), FunctionNode(Seq(FunctionParameter(name)), fn))
  }

  val createDefaultPattern: (ValueNode) => DefaultPatternNode = (fn: ValueNode) => {
    // A default option carries no test, only the body function over NameSlot.$.
    DefaultPatternNode(FunctionNode(Seq(FunctionParameter(NameSlot.$)), fn))
  }

}
