/*
 * Runs ParseScript.main on a temporary script, naming `map` a binary operator and `sizeOf` a unary
 * one, and checks the printed DocumentNode. Console.withOut captures main's println. The tree
 * shows `sizeOf payload` bound before `map`, whose bare `$` side becomes a function of `$` and
 * `$$`.
 */
package org.mule.weave.v1.example

import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets
import java.nio.file.Files

import org.junit.Assert._
import org.junit.Test

class ParseScriptTest {
  @Test def printsTheDocumentParsedWithTheGivenOperators(): Unit = {
    val script = Files.createTempFile("script", ".dwl")
    Files.write(script, "%dw 1.0\n---\nsizeOf payload map $".getBytes(StandardCharsets.UTF_8))
    val out = new ByteArrayOutputStream()
    Console.withOut(out)(ParseScript.main(Array(script.toString, "map", "sizeOf")))
    assertEquals("DocumentNode(HeaderNode(VariableTable(),Vector(VersionDirective(1.0))),BinaryOpNode(map,UnaryOpNode(sizeOf," +
      "VariableReferenceNode(NameSlot(payload))),FunctionNode(List(FunctionParameter(NameSlot($),None), FunctionParameter(NameSlot($$),None))," +
      "VariableReferenceNode(NameSlot($)))))", out.toString.trim)
  }
}
