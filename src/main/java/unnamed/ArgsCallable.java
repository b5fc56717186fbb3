/*
 * Abstract Callable base that carries an Object array of arguments.
 */
package unnamed;

import java.util.concurrent.Callable;

abstract class ArgsCallable implements Callable
{
  Object[] args;

  private ArgsCallable()
  {
  }

  ArgsCallable(byte unused)
  {
    this();
  }
}
