/*
 * The output directive's raw mime-type token, read up to whitespace.
 */
package org.mule.weave.v1.parser.ast.header.directives

case class OutputDirective(mimeType: String) extends Directive
