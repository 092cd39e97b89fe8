package com.obsafen.docopt4s.testkit

import com.obsafen.docopt4s.AnsiConsole.withConsoleMatch
import com.obsafen.docopt4s.DocoptCliGo.Task
import com.obsafen.docopt4s.{DocoptCliGo, DocoptException}
import org.scalactic.source
import org.scalatest.BeforeAndAfterAll
import org.scalatest.funspec.AnyFunSpecLike
import org.scalatest.matchers.should.Matchers

import scala.reflect.ClassTag

/**
 * Test suite that exercises the docopt parsing and handling for a [[DocoptCliGo]].
 *
 * Automatically generates tests to make sure the docopt is sane.
 *
 * @param Cli The command line app interface to use.
 */
abstract class DocoptCliGoSpec(
  protected val Cli: DocoptCliGo,
  protected val Task: Option[Task] = None,
  ) extends AnyFunSpecLike with Matchers with BeforeAndAfterAll {

  /**
   * The docopt to test.
   */
  lazy val Doc = Task.map(_.Doc).getOrElse(Cli.Doc)

  lazy val TaskCmd = Task.map(_.Cmd).getOrElse("")

  /**
   * Arguments that specify an unknown option.
   */
  lazy val UnknownFlag: String = "--unknownDoesNotExistGarbage"

  // --------------------------------------------------------------------------
  // Utilities

  /**
   * Call the app and grab stdout/stderr. Pass that to the given partial function.
   */
  def withGoMatching[T, U](args: Any*)(pf: PartialFunction[(String, String), U]): U =
    // Arguments go through toString, so numbers and other values can be passed directly as
    // command-line words.
    withConsoleMatch(Cli.go(args.map { _.toString })) {
      // Only return the stdout/stderr, discard the app return value
      case (_, stdout, stderr) => pf(stdout, stderr)
    }

  /**
   * Call the app and return stdout/stderr
   */
  def withGo(args: Any*): (String, String) =
    withGoMatching(args: _*) {
      // The identity match returns the captured (stdout, stderr) pair unchanged.
      case x => x
    }

  /**
   * Intercept an expected exception when calling the app.
   */
  def interceptGo[EX <: AnyRef](args: Any*)(implicit classTag: ClassTag[EX], pos: source.Position): EX =
    // The intercept fails the test if nothing is thrown or if the thrown type is not EX.
    intercept[EX] { withGo(args: _*) }

  /**
   * Intercept an expected [[DocoptException]] when calling the app.
   */
  def interceptGoDocoptEx(args: Any*): DocoptException =
    interceptGo[DocoptException](args: _*)

  /**
   * Intercept an expected [[IllegalArgumentException]] when calling the app.
   */
  def interceptGoIAEx(args: Any*): IllegalArgumentException =
    interceptGo[IllegalArgumentException](args: _*)

  // --------------------------------------------------------------------------
  // Test Methods for common issues

  /**
   * Throws a [[DocoptException]] when passed the singleton help and version flags.
   */
  val itShouldThrowOnHelpAndVersionFlags: () => Unit = { () =>
    // Called from a subclass's describe block, so the tests land under that block. With no Task
    // the prefix is empty and the top-level Cli is exercised; otherwise the task command is placed
    // first.
    val prefixArgs = Task.map(_.Cmd).toSeq

    it(s"throws an exception with ${prefixArgs.mkString(" ")} --help") {
      val t = interceptGoDocoptEx(prefixArgs :+ "--help": _*)
      t.getMessage shouldBe Doc
      // Help and version are reported by throwing, with exit code 0 and the text to print as the
      // message.
      t.exitCode shouldBe 0
    }

    it(s"throws an exception with a bare ${prefixArgs.mkString(" ")}") {
      val t = interceptGoDocoptEx(prefixArgs: _*)
      t.getMessage shouldBe Doc
      t.exitCode shouldBe 0
    }

    it(s"throws an exception with ${prefixArgs.mkString(" ")} --version") {
      val t = interceptGoDocoptEx(prefixArgs :+ "--version": _*)
      t.getMessage shouldBe Cli.Version
      t.exitCode shouldBe 0
    }

  }

  /**
   * Throws a [[DocoptException]] when encountering an unknown flag.
   */
  val itShouldThrowOnUnknownFlag: () => Unit = { () =>
    val prefixArgs = Task.map(_.Cmd).toSeq

    it("throws an exception with unknown option") {
      val t = interceptGoDocoptEx(prefixArgs :+ UnknownFlag: _*)
      t.docopt shouldBe Doc
      // An unknown flag carries the docopt text but no message, unlike the help and version cases.
      t.getMessage shouldBe null
    }

  }

  /**
   * Throws a [[DocoptException]] with an omitted required option.
   */
  val itShouldThrowOnMissingOpt: Seq[String] => Unit = { (args: Seq[String]) =>
    val allArgs = Task.map(_.Cmd).toSeq ++ args

    it(s"throws an exception on missing options: ${allArgs.mkString(" ")}") {
      val t = interceptGoDocoptEx(allArgs: _*)
      t.docopt shouldBe Doc
      t.getMessage shouldBe null
    }

  }

  /**
   * Throws [[DocoptException]] with a required option that is missing its arguments.
   */
  val itShouldThrowOnMissingOptValue: Seq[String] => Unit = { (args: Seq[String]) =>
    val allArgs = Task.map(_.Cmd).toSeq ++ args

    it(s"throws an exception on missing option parameters: ${allArgs.mkString(" ")}") {
      val t = interceptGoDocoptEx(allArgs: _*)
      // Exit code 1 here, versus 0 for help and version.
      t.exitCode shouldBe 1
      // args.last must be the option missing its value; an empty args throws when the test runs.
      t.getMessage shouldBe s"${args.last} requires argument"
    }

  }

  // --------------------------------------------------------------------------
  // Test definitions

  // Global tests
  describe(s"${Cli.Cli}${Task.map { " " + _.Cmd }.getOrElse("")} docopt check") {

    it("should have less than 80 characters per string for readability.") {
      Doc.split("\n").foreach { str =>
        // Each line may be at most 79 characters.
        withClue(str) { str.length should be < 80 }
      }
    }

    // Run docstring tests on each subtask too
    if (Task.isEmpty) {
      // Only the top-level spec checks every task's docopt, so a per-task spec does not repeat its
      // siblings.
      Cli.Tasks.foreach { task =>
        it(s"${task.Cmd} should have less than 80 characters per string for readability.") {
          task.Doc.split("\n").foreach { str =>
            withClue(str) { str.length should be < 80 }
          }
        }
      }
    }

  }

}
