/*
 * Parboiled2 grammar rules that turn variable names, references to them (plain names, `$name`, a
 * lone `$` and `$$`) and assignments with an initial expression into NameSlot,
 * VariableReferenceNode and FunctionParameter nodes. The function values near the top are the
 * actions the rules apply to matched values. Each node-building rule brackets its match with
 * pushPosition and injectPosition. Assignments and declarations first reject the reserved name
 * `now`.
 */
package org.mule.weave.v1.grammar

import org.mule.weave.v1.grammar.literals.BaseExpression
import org.mule.weave.v1.grammar.location.PositionTracking
import org.mule.weave.v1.parser.ast.structure.FunctionParameter
import org.mule.weave.v1.parser.ast.variables.{NameSlot, VariableReferenceNode}
import org.mule.weave.v1.parser.ast.ValueNode
import org.parboiled2._

trait Variables extends PositionTracking with Tokens with StringBuilding with BaseExpression {
  this: Parser =>

  val createVariableNode = (name: String) => NameSlot(name)

  val createVariableReferenceNode = (variable: NameSlot) => VariableReferenceNode(variable)

  val createVariableAssignmentNode: (NameSlot, ValueNode) => FunctionParameter = (variable: NameSlot, expr: ValueNode) =>
    FunctionParameter(variable, Some(expr))

  val createVariableAssignmentNodeWithOptionalValue: (NameSlot, Option[ValueNode]) => FunctionParameter = (variable: NameSlot, expr: Option[ValueNode]) =>
    FunctionParameter(variable, expr)

  /**
   * The longest form is tried first: `$foo` matches dollarNamedVariable, `$$` matches the double
   * rule, and only a lone `$` reaches the last alternative.
   */
  def dollarVariableReference: Rule1[VariableReferenceNode] = namedRule("$variable") {
    atomic(dollarNamedVariable | doubleDollarVariable | dollarVariable)
  }

  def variable: Rule1[VariableReferenceNode] = rule {
    // named variable needs to be before the default variable
    atomic(variableReference | doubleDollarVariable | dollarVariable)
  }

  private def variableReference: Rule1[VariableReferenceNode] = rule {
    pushPosition ~ namedVariable ~> createVariableReferenceNode ~ injectPosition
  }

  private def dollarNamedVariable: Rule1[VariableReferenceNode] = rule {
    pushPosition ~ variableRefStart ~ namedVariable ~> createVariableReferenceNode ~ injectPosition
  }

  private def dollarVariable: Rule1[VariableReferenceNode] = rule {
    // The negative lookahead keeps `$` from matching the start of `$$` or `$x`, so only a bare `$`
    // yields NameSlot.`$`.
    pushPosition ~ variableRefStart ~ (!(CharPredicate.AlphaNum | variableRefStart)) ~ push(VariableReferenceNode(NameSlot.`$`)) ~ injectPosition
  }

  private def doubleDollarVariable: Rule1[VariableReferenceNode] = rule {
    pushPosition ~ variableRefStart ~ variableRefStart ~ !CharPredicate.AlphaNum ~ push(VariableReferenceNode(NameSlot.`$$`)) ~ injectPosition
  }

  def variableAssignment: Rule1[FunctionParameter] = rule {
    // Because of the cut, once a non-reserved name has matched, a missing initial value fails the
    // parse instead of letting other alternatives be tried.
    pushPosition ~ ((noReservedVariableName ~ namedVariable) ~!~ variableInitialValue) ~> createVariableAssignmentNode ~ injectPosition
  }

  def variableDeclaration: Rule1[NameSlot] = rule {
    noReservedVariableName ~ namedVariable
  }

  private def noReservedVariableName = rule {
    // Only the whole word is rejected: `nowX` passes, because the lookahead sees an alphanumeric
    // character after `now`.
    !("now" ~ !CharPredicate.AlphaNum) | fail("Cannot use `now` as a variable name. It is a system reserved word.")
  }

  def variableInitialValue: Rule1[ValueNode] = rule {
    ws ~ assignment ~!~ ws ~ expr
  }

  def namedVariable: Rule1[NameSlot] = namedRule("variable name") {
    pushPosition ~ variableName ~> createVariableNode ~ injectPosition
  }

  private def variableName = rule {
    // The shared string builder is cleared first, then a letter and any letters or digits are
    // appended, so `a1b` gives "a1b" while `1a` and `_a` fail.
    atomic(clearSB() ~ CharPredicate.Alpha ~ appendSB() ~ zeroOrMore(CharPredicate.AlphaNum ~ appendSB()) ~ push(sb.toString.trim))
  }

}
