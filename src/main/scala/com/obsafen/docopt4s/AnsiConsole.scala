package com.obsafen.docopt4s

import java.io.ByteArrayOutputStream

/**
 * Helpers for what an app prints to the console.
 */
object AnsiConsole {

  /**
   * Run the thunk with [[Console]] out and err captured, then pass (result, stdout, stderr) to
   * the partial function. An exception from the thunk passes through, with the console restored.
   */
  def withConsoleMatch[T, U](thunk: => T)(pf: PartialFunction[(T, String, String), U]): U = {
    val out = new ByteArrayOutputStream()
    val err = new ByteArrayOutputStream()
    val result = Console.withOut(out) { Console.withErr(err) { thunk } }
    pf((result, out.toString, err.toString))
  }

}
