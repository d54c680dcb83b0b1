/*
 * Command-line entry point: reads the script file as UTF-8 text, turns the comma-separated names
 * in the second and third arguments into an OperatorManager, and runs the grammar's document rule.
 * A ParseError is formatted to standard error with exit status 1, and any other failure is
 * rethrown.
 */
package org.mule.weave.v1.example

import java.nio.charset.StandardCharsets
import java.nio.file.{Files, Paths}

import org.mule.weave.v1.grammar.{Grammar, OperatorManager}
import org.parboiled2.{ParseError, ParserInput}

import scala.util.{Failure, Success}

/**
 * Usage: ParseScript SCRIPT [BINARY_OPERATORS [UNARY_OPERATORS]], the operators as comma-separated
 * names. Prints the parsed document, or the parse error and exits with 1.
 */
object ParseScript {
  def main(args: Array[String]): Unit = {
    val script = new String(Files.readAllBytes(Paths.get(args(0))), StandardCharsets.UTF_8)
    // An absent argument gives an empty list, so with only a script given no name acts as an
    // operator.
    val binaryOperators = args.lift(1).toSeq.flatMap(_.split(','))
    val unaryOperators = args.lift(2).toSeq.flatMap(_.split(','))
    val operatorManager = new OperatorManager {
      override def isUnaryOperatorIdentifier(identifier: String): Boolean = unaryOperators.contains(identifier)

      override def isBinaryOperatorIdentifier(identifier: String): Boolean = binaryOperators.contains(identifier)
    }
    val grammar = new Grammar(ParserInput(script), Some(operatorManager))
    grammar.document.run() match {
      case Success(document) => println(document)
      case Failure(error: ParseError) =>
        System.err.println(grammar.formatError(error))
        sys.exit(1)
      case Failure(error) => throw error
    }
  }
}
