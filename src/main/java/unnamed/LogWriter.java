/*
 * Holds the log tag and priority level that LogInterceptor checks and uses for each request.
 */
package unnamed;

final class LogWriter {
  String tag;
  int level;
}
