package com.obsafen.docopt4s.example

import com.obsafen.docopt4s.DocoptCliGo
import com.obsafen.docopt4s.DocoptCliGo.Task

import scala.jdk.CollectionConverters._

/**
 * The library's example app: counts or repeats words.
 */
object ExampleCli extends DocoptCliGo {

  val Cli = "example"

  val Version = "example 0.1.0"

  val Doc =
    """Count or repeat words.
      |
      |Usage:
      |  example <task> [<args>...]
      |  example --help
      |  example --version
      |
      |Tasks:
      |  count   Count the words that are at least n characters long.
      |  repeat  Print a word n times.""".stripMargin

  val Tasks = Seq(CountTask, RepeatTask)

  /**
   * Prints how many of the words are at least n characters long.
   */
  object CountTask extends Task {

    val Cmd = "count"

    val Doc =
      """Count the words that are at least n characters long.
        |
        |Usage:
        |  example count [--min=<n>] <word>...
        |
        |Options:
        |  --min=<n>  The shortest length counted [default: 1].""".stripMargin

    def go(opts: Map[String, AnyRef]): Unit = {
      val min = opts("--min").toString.toInt
      // Docopt hands repeated arguments on as a Java list.
      println(opts("<word>").asInstanceOf[java.util.List[String]].asScala.count(_.length >= min))
    }
  }

  /**
   * Prints the word n times, one a line.
   */
  object RepeatTask extends Task {

    val Cmd = "repeat"

    val Doc =
      """Print a word n times, one a line.
        |
        |Usage:
        |  example repeat --times=<n> <word>
        |
        |Options:
        |  --times=<n>  How many times to print the word.""".stripMargin

    def go(opts: Map[String, AnyRef]): Unit =
      (1 to opts("--times").toString.toInt).foreach { _ => println(opts("<word>")) }
  }

}
