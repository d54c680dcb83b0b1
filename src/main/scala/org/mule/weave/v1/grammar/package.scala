/*
 * Defines the opId strings that the grammar's rules put into operator nodes and that tests compare
 * parse results against. Changing one value changes every tree that uses it.
 */
package org.mule.weave.v1

/**
 * The op ids of BinaryOpNode, UnaryOpNode and TernaryOpNode. A name that the caller's
 * OperatorManager declares an operator is its own op id.
 */
package object grammar {
  /**
   * Selector op ids; Expressions pushes none of these.
   */
  val DescendantsSelectorOpId = "DescendantsSelector"
  val AllAttributesSelectorOpId = "AllAttributesSelector"
  val AllSchemaSelectorOpId = "AllSchemaSelector"
  val AttributeValueSelectorOpId = "AttributeValueSelector"
  val AttributeMultiValueSelectorOpId = "AttributeMultiValueSelector"
  val SchemaValueSelectorOpId = "SchemaValueSelector"
  val ValueSelectorOpId = "ValueSelector"
  val MultiValueSelectorOpId = "MultiValueSelector"
  val FilterSelectorOpId = "FilterSelector"
  val DynamicSelectorOpId = "DynamicSelector"
  val RangeSelectorOpId = "RangeSelector"

  /**
   * Operator op ids, each pushed by exactly one alternative in Expressions.
   */
  val OrOpId = "Or"
  val AndOpId = "And"
  val EqualsOpId = "Equals"
  val SimilarOpId = "Similar"
  val NotEqualsOpId = "NotEquals"
  val LessThanOpId = "LessThan"
  val GreaterThanOpId = "GreaterThan"
  val LessOrEqualThanOpId = "LessOrEqualThan"
  val GreaterOrEqualThanOpId = "GreaterOrEqualThan"
  val IsOpId = "Is"
  val MatchesOpId = "Matches"
  val LeftShiftOpId = "LeftShift"
  val RightShiftOpId = "RightShift"
  val AdditionOpId = "Addition"
  val SubtractionOpId = "Subtraction"
  val AppendOpId = "Append"
  val RemoveOpId = "Remove"
  val MultiplicationOpId = "Multiplication"
  val DivisionOpId = "Division"
  val AsOpId = "As"
  val MatchOpId = "Match"
  val DefaultOpId = "Default"
  val NotOpId = "Not"
  val NegationOpId = "Negation"
  val TypeOfOpId = "TypeOf"
  val WhenOpId = "When"
  val UnlessOpId = "Unless"
  val ReplaceOpId = "Replace"
}
