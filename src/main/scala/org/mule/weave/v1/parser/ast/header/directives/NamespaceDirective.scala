/*
 * Namespace prefix and URI, each kept as a raw whitespace-free token.
 */
package org.mule.weave.v1.parser.ast.header.directives

case class NamespaceDirective(prefix: String, uri: String) extends Directive
