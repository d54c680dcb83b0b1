/*
 * Parses the chain of selectors that follows an already parsed value, using parboiled2 rules that
 * each pop the current ValueNode from the value stack and push a wrapping node. Before consuming
 * its syntax, each selector pushes its start position. A create function then returns that
 * position and the new node, and injectPosition receives both. Chained selectors therefore nest
 * left to right, with the last one outermost. Most entry rules peek at cursorChar to choose which
 * alternatives to try, and one trailing modifier decides between a null-safe wrapper, an exists
 * check or the bare node.
 */
package org.mule.weave.v1.grammar

import org.mule.weave.v1.grammar.literals.BaseExpression
import org.mule.weave.v1.grammar.literals.Literals
import org.mule.weave.v1.grammar.structure.Attributes
import org.mule.weave.v1.grammar.location.PositionTracking
import org.mule.weave.v1.parser.ParserPosition
import org.mule.weave.v1.parser.ast.{BinaryOpNode, UnaryOpNode, ValueNode}
import org.mule.weave.v1.parser.ast.selectors.{ExistsSelectorNode, NullSafeNode}
import org.mule.weave.v1.parser.ast.structure.{FunctionNode, NameNode}
import org.parboiled2._
import shapeless.{::, HNil}

trait Selectors extends PositionTracking
  with Tokens
  with Functions
  with Literals
  with Attributes with BaseExpression {
  // The self-type makes the rule macro, cursorChar and MISMATCH available, so this trait must be
  // mixed into a Parser.
  this: Parser =>

  /**
   * Each selector wraps the result of the one before it. For `a.b[0]`, the value selector wraps
   * `a` with name `b`. In `[0]`, both slice forms fail on the missing `..` and the dynamic
   * selector then wraps that node with the expression `0`.
   */
  def selectors = rule {
    ws ~ oneOrMore(baseSelector | functionCall) ~ optional(selectorModifier)
  }

  /**
   * The default branch consumes nothing and succeeds unless the next token is `!`, so in that case
   * the chain is wrapped in a NullSafeNode. A failing `?` branch leaves the node unchanged through
   * optional.
   */
  def selectorModifier: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    run {
      cursorChar match {
        case '!' => nullUnSafeModifier
        case '?' => keyExistsModifier
        case _   => nullSafeModifier
      }
    }
  }

  /**
    * Allowed selectors
    */
  def baseSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    // The run block chooses a rule from one peeked character without consuming it. MISMATCH makes
    // this alternative fail, so oneOrMore can try functionCall or stop.
    run {
      cursorChar match {
        case '.' => dotSelector
        case '[' => bracketSelector
        case _   => MISMATCH
      }
    }
  }

  def dotSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    dot ~ baseDotSelector
  }

  def baseDotSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    run {
      cursorChar match {
        case '.' => descendantsSelector
        case '@' => arrayAttributeSelector | attributeSelector | allAttributeSelector
        case '^' => schemaSelector | allSchemaSelector
        case _   => arrayValueSelector | valueSelector
      }
    }
  }

  /**
   * After `..`, the child selector follows with no further dot and may also be a bracket selector.
   * For `a..b`, the first dot is consumed by dotSelector, the second by the descendants node, and
   * `b` by valueSelector.
   */
  def descendantChildSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    run {
      cursorChar match {
        case '@' => arrayAttributeSelector | attributeSelector | allAttributeSelector
        case '[' => bracketSelector
        case '^' => schemaSelector | allSchemaSelector
        case _   => arrayValueSelector | valueSelector
      }
    }
  }

  def descendantsSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    standaloneDescendantsSelector ~ optional(descendantChildSelector)
  }

  def standaloneDescendantsSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    pushPosition ~ '.' ~> createDescendantsSelectorNode ~ injectPosition
  }

  /**
   * The `&` lookahead requires a `.` but does not consume it, so the dot stays available to the
   * following rule.
   */
  def nonStandaloneDescendantsSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    pushPosition ~ &('.') ~> createDescendantsSelectorNode ~ injectPosition
  }

  /**
   * The `~>` action receives the selectable and the pushed start position. It pushes them back as
   * position then node, which is the order injectPosition expects.
   */
  val createDescendantsSelectorNode = (selectable: ValueNode, startPos: ParserPosition) => {
    startPos :: new UnaryOpNode(DescendantsSelectorOpId, selectable) :: HNil
  }

  def allAttributeSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    pushPosition ~ '@' ~> createAllAttributeSelectorNode ~ injectPosition
  }

  val createAllAttributeSelectorNode = (selectable: ValueNode, startPos: ParserPosition) => {
    startPos :: new UnaryOpNode(AllAttributesSelectorOpId, selectable) :: HNil
  }

  def allSchemaSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    pushPosition ~ '^' ~> createAllSchemaSelectorNode ~ injectPosition
  }

  val createAllSchemaSelectorNode = (selectable: ValueNode, startPos: ParserPosition) => {
    startPos :: new UnaryOpNode(AllSchemaSelectorOpId, selectable) :: HNil
  }

  def attributeSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    // The negative lookahead leaves `@*name` to arrayAttributeSelector.
    pushPosition ~ '@' ~ !'*' ~ attributeName ~> createAttributeSelectorNode ~ injectPosition
  }

  def arrayAttributeSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    pushPosition ~ '@' ~ '*' ~ attributeName ~> createArrayAttributeSelectorNode ~ injectPosition
  }

  val createAttributeSelectorNode = (selectable: ValueNode, startPos: ParserPosition, name: NameNode) => {
    startPos :: new BinaryOpNode(AttributeValueSelectorOpId, selectable, name) :: HNil
  }

  val createArrayAttributeSelectorNode = (selectable: ValueNode, startPos: ParserPosition, name: NameNode) => {
    startPos :: new BinaryOpNode(AttributeMultiValueSelectorOpId, selectable, name) :: HNil
  }

  def schemaSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    pushPosition ~ '^' ~ attributeName ~> createSchemaSelectorNode ~ injectPosition
  }

  val createSchemaSelectorNode = (selectable: ValueNode, startPos: ParserPosition, name: NameNode) => {
    startPos :: new BinaryOpNode(SchemaValueSelectorOpId, selectable, name) :: HNil
  }

  def valueSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    pushPosition ~ propertyName ~> createValueSelectorNode ~ injectPosition
  }

  def arrayValueSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    pushPosition ~ ('*' ~ propertyName) ~> createArrayValueSelectorNode ~ injectPosition
  }

  def propertyName: Rule1[NameNode] = rule {
    // A property name is an optional namespace followed by either a bare name or a quoted string.
    // Atomic makes parse errors report it as one unit.
    atomic(pushPosition ~ namespace ~ (nameString | string) ~> createNameNode ~ injectPosition)
  }

  val createValueSelectorNode = (selectable: ValueNode, startPos: ParserPosition, name: NameNode) => {
    startPos :: new BinaryOpNode(ValueSelectorOpId, selectable, name) :: HNil
  }

  val createArrayValueSelectorNode = (selectable: ValueNode, startPos: ParserPosition, name: NameNode) => {
    startPos :: new BinaryOpNode(MultiValueSelectorOpId, selectable, name) :: HNil
  }

  /**
   * This builds the same operator as the static multi-value selector, but the right operand is an
   * arbitrary expression instead of a NameNode.
   */
  val createDynamicArrayValueSelectorNode = (selectable: ValueNode, startPos: ParserPosition, expr: ValueNode) => {
    startPos :: new BinaryOpNode(MultiValueSelectorOpId, selectable, expr) :: HNil
  }

  def bracketSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    arrayStart ~ baseBracketSelector ~ arrayEnd
  }

  def baseBracketSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    run {
      // In the default branch, the slice forms come first because a PEG choice does not backtrack.
      // If dynamicSelector matched the `1` of `1 .. 3` first, arrayEnd would then fail on `..`.
      cursorChar match {
        case '"' | '\'' => valueSelector
        case '*'        => arrayValueSelector | dynamicArrayValueSelector
        case '?'        => filterSelector
        case '@'        => attributeSelector | arrayAttributeSelector | allAttributeSelector
        case _          => dynamicSliceSelector | sliceSelector | dynamicSelector | valueSelector
      }
    }
  }

  def filterSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    // The right operand is the anonymous function that follows `?`, stored as a FunctionNode.
    pushPosition ~ '?' ~ clojureAnonymous ~> createFilterSelectorNode ~ injectPosition
  }

  val createFilterSelectorNode = (selectable: ValueNode, startPos: ParserPosition, fn: FunctionNode) => {
    startPos :: new BinaryOpNode(FilterSelectorOpId, selectable, fn) :: HNil
  }

  def dynamicSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    pushPosition ~ expr ~ !'#' ~> createDynamicSelectorNode ~ injectPosition
  }

  def dynamicArrayValueSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    pushPosition ~ ('*' ~ expr ~ !'#') ~> createDynamicArrayValueSelectorNode ~ injectPosition
  }

  val createDynamicSelectorNode = (selectable: ValueNode, startPos: ParserPosition, expr: ValueNode) => {
    startPos :: new BinaryOpNode(DynamicSelectorOpId, selectable, expr) :: HNil
  }

  def dynamicSliceSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    // The two expressions are first combined by createDynamicRangeNode. Its result is then popped
    // together with the selectable and start position to build the range selector.
    pushPosition ~ expr ~ fws ~ ".." ~ fws ~ expr ~> createDynamicRangeNode ~> createSliceSelectorNode ~ injectPosition
  }

  def sliceSelector: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    // The captured texts of both integers are passed to createRangeNode. Unlike the dynamic form,
    // whitespace around `..` is matched with ws.
    pushPosition ~ capture(integer) ~ ws ~ ".." ~ ws ~ capture(integer) ~> createRangeNode ~> createSliceSelectorNode ~ injectPosition
  }

  val createSliceSelectorNode = (selectable: ValueNode, startPos: ParserPosition, range: ValueNode) => {
    startPos :: new BinaryOpNode(RangeSelectorOpId, selectable, range) :: HNil
  }

  /**
    * Modifiers
    */
  def keyExistsModifier: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    pushPosition ~ questionMark ~> createExistsSelectorNode ~ injectPosition
  }

  val createExistsSelectorNode = (selectable: ValueNode, startPos: ParserPosition) => {
    startPos :: new ExistsSelectorNode(selectable) :: HNil
  }

  def nullSafeModifier: Rule[ValueNode :: HNil, NullSafeNode :: HNil] = rule {
    // The negative lookahead consumes no input, so this rule succeeds on any token other than `!`
    // and only adds the NullSafeNode wrapper.
    pushPosition ~ !exclamationMark ~> createNullSafeNode ~ injectPosition
  }

  val createNullSafeNode = (selectable: ValueNode, startPos: ParserPosition) => {
    startPos :: new NullSafeNode(selectable) :: HNil
  }

  def nullUnSafeModifier: Rule[ValueNode :: HNil, ValueNode :: HNil] = rule {
    // The `!` is consumed and the node is kept unwrapped. The start position is still returned so
    // that injectPosition has its usual two operands.
    pushPosition ~ exclamationMark ~> passthru ~ injectPosition
  }

  //This is the most basic one, do not alter the AST.
  val passthru = (selectable: ValueNode, startPos: ParserPosition) => startPos :: selectable :: HNil
}
