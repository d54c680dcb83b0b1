/*
 * Defines parboiled2 rules for the grammar's punctuation, operators, directive names and keywords.
 * Each rule matches one fixed token and pushes nothing on the value stack, which is why every rule
 * is a Rule0. The trait can only be mixed into a Parser that also supplies WhiteSpaceHandling, and
 * many tokens add its ws or fws rules on either side so that callers need not consume the
 * surrounding gap. Most tokens are wrapped in namedRule and atomic, so a parse error names the
 * whole expected token instead of the single character that failed. Negative lookaheads stop a
 * shorter operator from matching the start of a longer one.
 */
package org.mule.weave.v1.grammar

import org.parboiled2._

trait Tokens extends WhiteSpaceHandling {
  // The self-type gives access to the Parser's rule, namedRule and atomic macros, and it rules out
  // mixing this trait into anything that is not a Parser.
  this: Parser =>

  def dot: Rule0 = namedRule(".") {
    // This rule matches the bare character and consumes no whitespace on either side.
    atomic('.')
  }

  def arrayStart: Rule0 = rule {
    '[' ~ ws
  }

  def arrayEnd: Rule0 = rule {
    ws ~ ']'
  }

  def arraySep: Rule0 = rule {
    ws ~ ',' ~ ws
  }

  def attributesStart: Rule0 = rule {
    "@(" ~ ws
  }

  def attributesEnd: Rule0 = rule {
    ws ~ ')'
  }

  def metadataStart: Rule0 = rule {
    "^(" ~ ws
  }

  def metadataEnd: Rule0 = rule {
    ws ~ ')'
  }

  def objectStart: Rule0 = rule {
    '{' ~ ws
  }

  def objectEnd: Rule0 = rule {
    ws ~ '}'
  }

  def objFieldSep: Rule0 = namedRule(":") {
    ':' ~ ws
  }

  def variableRefStart: Rule0 = namedRule("$") {
    atomic('$')
  }

  def variableAsngStart: Rule0 = namedRule("&") {
    atomic('&')
  }

  def parenStart: Rule0 = rule {
    '(' ~ ws
  }

  def parenEnd: Rule0 = rule {
    ws ~ ')'
  }

  def regexStart: Rule0 = namedRule("/") {
    atomic('/')
  }

  def regexEnd: Rule0 = namedRule("/") {
    // This rule matches the same token as regexStart, so the two differ only in where the grammar
    // calls them.
    atomic('/')
  }

  def questionMark: Rule0 = namedRule("?") {
    atomic('?')
  }

  def exclamationMark: Rule0 = namedRule("!") {
    atomic('!')
  }

  def star: Rule0 = namedRule("*") {
    // This rule matches a bare '*', while multiply matches the same character and then also
    // consumes the whitespace that follows it.
    atomic('*')
  }

  def assignment: Rule0 = namedRule("=") {
    // The !'=' lookahead makes this rule fail on '==', which leaves that input to the equals rule.
    atomic('=' ~ !'=')
  }

  def lambdaMark: Rule0 = namedRule("->") {
    atomic(ws ~ "->" ~ ws)
  }

  def isKeyword: Rule0 = namedRule("is") {
    atomic("is" ~ fws)
  }

  def equals: Rule0 = namedRule("==") {
    atomic("==" ~ ws)
  }

  def similar: Rule0 = namedRule("~=") {
    atomic("~=" ~ ws)
  }

  def notEquals: Rule0 = namedRule("!=") {
    atomic("!=" ~ ws)
  }

  def lessThan: Rule0 = namedRule("<") {
    // The rule refuses a '<' that is followed by '<' or '=', so 'a <= b' falls to lessOrEqualThan
    // and 'a << b' falls to leftShift.
    atomic('<' ~ !anyOf("<=") ~ ws)
  }

  def greaterThan: Rule0 = namedRule(">") {
    // As with lessThan, the lookahead leaves '>>' to rightShift and '>=' to greaterOrEqualThan.
    atomic('>' ~ !anyOf(">=") ~ ws)
  }

  def plus: Rule0 = namedRule("+") {
    // The !'+' lookahead leaves '++' to the append rule.
    atomic('+' ~ !'+' ~ ws)
  }

  def append: Rule0 = namedRule("++") {
    atomic("++" ~ ws)
  }

  def minus: Rule0 = namedRule("-") {
    // The rule rejects a '-' that is followed by '-' or '>', which hands '--' to remove and '->'
    // to lambdaMark.
    atomic('-' ~ !anyOf("->") ~ ws)
  }

  def remove: Rule0 = namedRule("--") {
    // The !'-' lookahead keeps this rule from consuming the first two dashes of the '---' header
    // separator.
    atomic("--" ~ !'-' ~ ws)
  }

  def rightShift: Rule0 = namedRule(">>") {
    atomic(">>" ~ ws)
  }

  def leftShift: Rule0 = namedRule("<<") {
    atomic("<<" ~ ws)
  }

  def multiply: Rule0 = namedRule("*") {
    atomic('*' ~ ws)
  }

  def divide: Rule0 = namedRule("/") {
    atomic('/' ~ ws)
  }

  def directiveStart: Rule0 = namedRule("%") {
    atomic('%')
  }

  def versionDirectiveName: Rule0 = namedRule("dw") {
    atomic("dw")
  }

  def namespaceDirectiveName: Rule0 = namedRule("namespace") {
    atomic("namespace")
  }

  def outputDirectiveName: Rule0 = namedRule("output") {
    atomic("output")
  }

  def typeDirectiveName: Rule0 = namedRule("type") {
    atomic("type")
  }

  def astDirectiveName: Rule0 = namedRule("ast") {
    atomic("ast")
  }

  def inputDirectiveName: Rule0 = namedRule("input") {
    atomic("input")
  }

  def varDirectiveName: Rule0 = namedRule("var") {
    atomic("var")
  }

  def functionDirectiveName: Rule0 = namedRule("function") {
    atomic("function")
  }

  def headerSeparator: Rule0 = namedRule("---") {
    atomic("---")
  }

  def lessOrEqualThan: Rule0 = namedRule("<=") {
    atomic("<=" ~ ws)
  }

  def greaterOrEqualThan: Rule0 = namedRule(">=") {
    atomic(">=" ~ ws)
  }

  def nullKeyword: Rule0 = namedRule("null") {
    atomic("null")
  }

  def trueKeyword: Rule0 = namedRule("true") {
    atomic("true")
  }

  def falseKeyword: Rule0 = namedRule("false") {
    atomic("false")
  }

  def whenKeyword: Rule0 = namedRule("when") {
    atomic("when" ~ fws)
  }

  def unlessKeyword: Rule0 = namedRule("unless") {
    atomic("unless" ~ fws)
  }

  def otherwiseKeyword: Rule0 = namedRule("otherwise") {
    atomic("otherwise" ~ fws)
  }

  def asKeyword: Rule0 = namedRule("as") {
    atomic("as" ~ fws)
  }

  def defaultKeyword: Rule0 = namedRule("default") {
    atomic("default" ~ fws)
  }

  def andKeyword: Rule0 = namedRule("and") {
    atomic("and" ~ fws)
  }

  def orKeyword: Rule0 = namedRule("or") {
    atomic("or" ~ fws)
  }

  def matchesKeyword: Rule0 = namedRule("matches") {
    atomic("matches" ~ fws)
  }

  def notKeyword: Rule0 = namedRule("not") {
    atomic("not" ~ fws)
  }

  def typeOfKeyword: Rule0 = namedRule("typeOf") {
    atomic("typeOf" ~ fws)
  }

  def matchKeyword: Rule0 = namedRule("match") {
    atomic("match" ~ fws)
  }

  def replaceKeyword: Rule0 = namedRule("replace") {
    atomic("replace" ~ fws)
  }

  def withKeyword: Rule0 = namedRule("with") {
    atomic("with" ~ fws)
  }

  def usingKeyword: Rule0 = namedRule("using") {
    atomic("using" ~ ws)
  }

}
