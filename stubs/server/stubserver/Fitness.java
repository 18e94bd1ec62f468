/*
 * Part of the stand-in server (see StubServer): the fitness backend: saved runs, progress and compare.
 */
package stubserver;

class Fitness {

    static void register() {
    }
}
