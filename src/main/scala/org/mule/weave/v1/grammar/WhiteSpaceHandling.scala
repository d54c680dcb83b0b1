/*
 * Supplies parboiled2 rules that skip spaces, newlines and line comments for the Parser they are
 * mixed into; each is wrapped in quiet so it stays out of expected-input error messages.
 */
package org.mule.weave.v1.grammar

import org.parboiled2._

trait WhiteSpaceHandling {
  this: Parser =>

  private val whiteSpaceChar = CharPredicate(" \f\t")
  private val newLineChar = CharPredicate("\r\n")
  private val whiteSpaceOrNewLineChar = whiteSpaceChar ++ newLineChar

  def comment: Rule0 = rule {
    // The lookahead leaves the newline unconsumed; a comment may also end the input.
    quiet('/' ~ '/' ~ zeroOrMore(!eol ~ ANY) ~ &(eol | EOI))
  }

  def comments: Rule0 = rule {
    quiet(zeroOrMore(comment).separatedBy(eol))
  }

  def fcomments: Rule0 = rule {
    quiet(oneOrMore(comment).separatedBy(eol))
  }

  def ws: Rule0 = rule {
    quiet(zeroOrMore(comment | whiteSpaceOrNewLineChar))
  }

  def fws: Rule0 = rule {
    // Unlike ws, comments alone do not satisfy this rule.
    quiet(oneOrMore(whiteSpaceOrNewLineChar))
  }

  def wsnoeol: Rule0 = rule {
    // Stops before a newline unless a comment follows it, leaving a bare line break for the caller
    // to match.
    quiet(zeroOrMore(comment | whiteSpaceChar) ~ optional(eol ~ fcomments))
  }

  def eol: Rule0 = rule {
    quiet(oneOrMore(newLineChar))
  }

}
