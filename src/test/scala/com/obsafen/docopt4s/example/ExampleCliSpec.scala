/*
 * Tests the example app through the shared docopt test kit: one class for the top-level usage and
 * one for each task, each checking help, version and flag errors, then the task's printed output
 * on known input.
 */
package com.obsafen.docopt4s.example

import com.obsafen.docopt4s.AnsiConsole.withConsoleMatch
import com.obsafen.docopt4s.testkit.DocoptCliGoSpec

class ExampleCliSpec extends DocoptCliGoSpec(ExampleCli) {

  describe("example") {
    itShouldThrowOnHelpAndVersionFlags()
    itShouldThrowOnUnknownFlag()

    it("throws a usage error on an unknown task") {
      // No task has this command word, so the top-level docopt matches it as <task>, and go then
      // throws with no message and exit code 1.
      val t = interceptGoDocoptEx("nosuchtask")
      t.docopt shouldBe Doc
      t.getMessage shouldBe null
      t.exitCode shouldBe 1
    }

    it("prints the help from main") {
      withConsoleMatch(ExampleCli.main(Array("--help"))) {
        case (_, stdout, stderr) =>
          stdout.trim shouldBe Doc
          stderr shouldBe ""
      }
    }
  }

}

class ExampleCliCountSpec extends DocoptCliGoSpec(ExampleCli, Some(ExampleCli.CountTask)) {

  describe("example count") {
    itShouldThrowOnHelpAndVersionFlags()
    itShouldThrowOnUnknownFlag()
    itShouldThrowOnMissingOpt(Seq("--min=2"))
    itShouldThrowOnMissingOptValue(Seq("a", "--min"))

    it("counts the words at least --min characters long") {
      // Only bb and ccc are at least two characters long, so the count printed is 2.
      withGo("count", "--min", 2, "a", "bb", "ccc") shouldBe ("2\n", "")
    }
  }

}

class ExampleCliRepeatSpec extends DocoptCliGoSpec(ExampleCli, Some(ExampleCli.RepeatTask)) {

  describe("example repeat") {
    itShouldThrowOnHelpAndVersionFlags()
    itShouldThrowOnUnknownFlag()
    itShouldThrowOnMissingOpt(Seq("word"))
    itShouldThrowOnMissingOptValue(Seq("word", "--times"))

    it("prints the word --times times") {
      withGo("repeat", "--times=3", "hi") shouldBe ("hi\nhi\nhi\n", "")
    }
  }

}
