/*
 * Marker type shared by the parse tree's nodes; it declares no members.
 */
package org.mule.weave.v1.parser.ast

trait AstNode
