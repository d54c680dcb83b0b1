/*
 * Parboiled2 rules that parse function literals, lambdas, closures and call argument lists into
 * FunctionNode and FunctionCallNode trees. Each rule pushes a start position, parses its parts,
 * builds the node with one of the create* values, then injectPosition attaches that position. The
 * ~!~ cut commits once parameters or the lambda mark have matched, so a later failure is not
 * retried as another alternative. Closures with explicit parameters are built with two parameters,
 * the missing second being filled with $$.
 */
package org.mule.weave.v1.grammar

import org.mule.weave.v1.grammar.location.PositionTracking
import org.mule.weave.v1.parser.ParserPosition
import org.mule.weave.v1.parser.ast.functions.FunctionCallNode
import org.mule.weave.v1.parser.ast.structure.FunctionNode
import org.mule.weave.v1.parser.ast.structure.FunctionParameter
import org.mule.weave.v1.parser.ast.variables.NameSlot
import org.mule.weave.v1.parser.ast.ValueNode
import org.parboiled2.Parser
import org.parboiled2.Rule1
import shapeless.HNil

/**
  * Defines the rules for parsing: Clojures, Functions and function calls
  */
trait Functions extends PositionTracking with Tokens with Variables {
  // The self-type requires mixing into a parboiled2 Parser, which supplies rule, push and the
  // stack the create* values work on.
  this: Parser =>

  /**
   * Closure bodies parse with booleanOrExpr, while functionLiteral and lambdaLiteral use expr.
   */
  def booleanOrExpr: Rule1[ValueNode]

  def value: Rule1[ValueNode]

  /************** FUNCTIONS RULES ************/

  /**
    * Function definitions are composed by a list of parameters enclosed within an opening token '(' and a closing token ')' followed by an expression
    */
  def functionLiteral: Rule1[FunctionNode] = rule {
    (pushPosition ~ parameters) ~!~ ws ~ expr ~> createFunctionNode ~ injectPosition
  }

  def lambdaLiteral: Rule1[FunctionNode] = rule {
    (pushPosition ~ parameters ~ lambdaMark) ~!~ expr ~> createFunctionNode ~ injectPosition
  }

  /**
    * Clojure with one or two parameters: parameters -> body, optionally enclosed within parentheses
    */
  def clojureOperator: Rule1[FunctionNode] = rule(
    clojureTwoParams
      | clojureSingleParam
      | enclosedClojureOperator
  )

  /**
   * oneOrTwoParams already opens its own parenthesis, so this matches a form like ((a, b) ->
   * body).
   */
  def enclosedClojureOperator = rule {
    (pushPosition ~ parenStart ~ oneOrTwoParams ~ lambdaMark) ~!~ expr ~ parenEnd ~> createClojureTwoParamsNode ~ injectPosition
  }

  /**
    * Clojure without declared parameters, the body refers to the implicit parameters $ and $$
    */
  def clojureAnonymous: Rule1[FunctionNode] = rule {
    // The implicit parameters are pushed before the body so createFunctionNode receives them as
    // its first argument.
    pushPosition ~ push(List(FunctionParameter(NameSlot.$), FunctionParameter(NameSlot.$$))) ~ booleanOrExpr ~> createFunctionNode ~ injectPosition
  }

  def clojureSingleParam = rule {
    pushPosition ~ (parameter ~ lambdaMark ~!~ booleanOrExpr) ~> createSingleParameterFunctionNode ~ injectPosition
  }

  def clojureTwoParams: Rule1[FunctionNode] = rule {
    (pushPosition ~ oneOrTwoParams ~ lambdaMark) ~!~ booleanOrExpr ~> createClojureTwoParamsNode ~ injectPosition
  }

  def oneOrTwoParams = rule {
    parenStart ~ parameter ~ (arraySep ~ parameter).? ~ parenEnd
  }

  def functionCall = rule {
    // The callee node is already on the stack below the position, and createFunctionCallNode
    // returns the position under the call node for injectPosition.
    pushPosition ~ (parenStart ~!~ zeroOrMore(expr).separatedBy(arraySep)) ~ parenEnd ~> createFunctionCallNode ~ injectPosition
  }

  val createFunctionCallNode = (fn: ValueNode, startPos: ParserPosition, arguments: Seq[ValueNode]) => {
    startPos :: FunctionCallNode(fn, arguments) :: HNil
  }

  val createFunctionNode = (parameters: Seq[FunctionParameter], ret: ValueNode) => FunctionNode(parameters, ret)

  /**
   * Example: (a) -> a yields parameters (a, $$), while (a, b) -> a yields (a, b).
   */
  val createClojureTwoParamsNode = (firstParam: FunctionParameter, secondParam: Option[FunctionParameter], ret: ValueNode) => FunctionNode(Seq(firstParam, secondParam.getOrElse(FunctionParameter(NameSlot.$$))), ret)

  val createSingleParameterFunctionNode = (parameter: FunctionParameter, ret: ValueNode) => FunctionNode(Array(parameter, FunctionParameter(NameSlot.$$)), ret)

  def parameters: Rule1[Seq[FunctionParameter]] = rule {
    parenStart ~ zeroOrMore(parameter).separatedBy(arraySep) ~ parenEnd
  }

  def parameter: Rule1[FunctionParameter] = rule {
    pushPosition ~ namedVariable ~ variableInitialValue.? ~> createVariableAssignmentNodeWithOptionalValue ~ injectPosition
  }

}
