package com.obsafen.docopt4s

import org.docopt.{Docopt, DocoptExitException}

import scala.jdk.CollectionConverters._

/**
 * A command line app whose arguments are parsed from a docopt, with a task per command word.
 */
trait DocoptCliGo {

  /**
   * The app's name.
   */
  def Cli: String

  /**
   * The text shown for --version.
   */
  def Version: String

  /**
   * The top-level docopt.
   */
  def Doc: String

  /**
   * The tasks (subcommands) of the app.
   */
  def Tasks: Seq[DocoptCliGo.Task]

  /**
   * Parse the arguments against the docopt of the task named by the first one, or else the
   * top-level docopt, then run that task with the options. A bare invocation shows the help.
   *
   * @throws DocoptException for help, version and usage errors.
   */
  def go(args: Seq[String]): Any = {
    val task = args.headOption.flatMap { cmd => Tasks.find(_.Cmd == cmd) }
    val doc = task.map(_.Doc).getOrElse(Doc)
    // A bare invocation, with no words past the task's command, shows the help.
    if (args.drop(task.size).isEmpty) throw new DocoptException(doc, doc, 0)
    val opts = try {
      new Docopt(doc).withVersion(Version).withExit(false).parse(args.asJava).asScala.toMap
    } catch {
      case ex: DocoptExitException =>
        throw new DocoptException(ex.getMessage, doc, ex.getExitCode, ex)
    }
    // A top-level match names no task, so there is nothing to run.
    task.getOrElse { throw new DocoptException(null, Doc, 1) }.go(opts)
  }

  /**
   * Run the app: help and version go to stdout, usage errors to stderr with their exit code.
   */
  def main(args: Array[String]): Unit =
    try go(args.toSeq)
    catch {
      case ex: DocoptException if ex.exitCode == 0 => println(ex.getMessage)
      case ex: DocoptException =>
        // Without a message, the docopt shows the right usage.
        Console.err.println(Option(ex.getMessage).getOrElse(ex.docopt))
        sys.exit(ex.exitCode)
    }

}

object DocoptCliGo {

  /**
   * A task (subcommand) of the app, with its own docopt.
   */
  trait Task {

    /**
     * The command word that picks this task.
     */
    def Cmd: String

    /**
     * The task's docopt, parsed with the command word included.
     */
    def Doc: String

    /**
     * Run the task with the options parsed from its docopt.
     */
    def go(opts: Map[String, AnyRef]): Any
  }

}
