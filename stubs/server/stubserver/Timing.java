/*
 * Part of the stand-in server (see StubServer): the live-timing and results services: runner search, tracking, leaderboards, results.
 */
package stubserver;

class Timing {

    static void register() {
    }
}
