/*
 * Version token as written, e.g. `1.0` from `%dw 1.0`.
 */
package org.mule.weave.v1.parser.ast.header.directives

case class VersionDirective(version: String) extends Directive
