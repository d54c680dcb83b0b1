package org.mule.weave.v1.grammar

import org.mule.weave.v1.grammar.literals.Literals
import org.mule.weave.v1.grammar.location.PositionTracking
import org.mule.weave.v1.parser.ast.header.HeaderNode
import org.mule.weave.v1.parser.ast.header.directives._
import org.parboiled2._

trait Directives extends PositionTracking with Tokens with Variables with Functions with Literals {
  this: Parser =>

  /**
   * One directive a line. It fails without consuming when the script does not start with `%`, so
   * that the header can be left out.
   */
  def directives: Rule1[Seq[Directive]] = rule {
    oneOrMore(directive ~ wsnoeol).separatedBy(eol)
  }

  def directive: Rule1[Directive] = rule {
    pushPosition ~ directiveStart ~ (versionDirective | namespaceDirective | outputDirective | typeDirective | astDirective | inputDirective | varDirective | functionDirective) ~ injectPosition
  }

  def versionDirective: Rule1[Directive] = rule {
    versionDirectiveName ~ fws ~ directiveValue ~> VersionDirective
  }

  def namespaceDirective: Rule1[Directive] = rule {
    namespaceDirectiveName ~ fws ~ directiveValue ~ fws ~ directiveValue ~> NamespaceDirective
  }

  def outputDirective: Rule1[Directive] = rule {
    outputDirectiveName ~ fws ~ directiveValue ~> OutputDirective
  }

  def typeDirective: Rule1[Directive] = rule {
    typeDirectiveName ~ fws ~ namedVariable ~ ws ~ assignment ~ ws ~ typeLiteral ~> TypeDirective
  }

  def astDirective: Rule1[Directive] = rule {
    astDirectiveName ~ push(AstDirective())
  }

  def inputDirective: Rule1[Directive] = rule {
    inputDirectiveName ~ fws ~ namedVariable ~ fws ~ directiveValue ~> InputDirective
  }

  def varDirective: Rule1[Directive] = rule {
    varDirectiveName ~ fws ~ variableAssignment ~> VarDirective
  }

  def functionDirective: Rule1[Directive] = rule {
    functionDirectiveName ~ fws ~ variableDeclaration ~ functionLiteral ~> FunctionDirective
  }

  /**
   * A version, mime type, prefix or URI: everything up to the next white space.
   */
  def directiveValue: Rule1[String] = rule {
    capture(oneOrMore(!anyOf(" \t\f\r\n") ~ ANY))
  }

  /**
   * Ends the parse as the `fail` rule does, naming the prefix that two namespace directives share.
   */
  val detectDuplicateNamespaces = (header: HeaderNode) => {
    val prefixes = header.directives.collect { case NamespaceDirective(prefix, _) => prefix }
    prefixes.diff(prefixes.distinct).headOption.foreach(prefix => __hardFail(s"namespace prefix `$prefix` declared only once"))
    header
  }
}
