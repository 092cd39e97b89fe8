package com.obsafen.docopt4s

/**
 * Thrown by [[DocoptCliGo.go]] instead of exiting: for help, version and usage errors.
 *
 * @param msg      The text to print, or null where the docopt should be shown instead.
 * @param docopt   The docopt the arguments were parsed against.
 * @param exitCode 0 for help and version, 1 for usage errors.
 * @param cause    The exception this one stands for, if any.
 */
class DocoptException(msg: String, val docopt: String, val exitCode: Int, cause: Throwable = null)
  extends RuntimeException(msg, cause)
