package backend;

/**
 * Stand-in endpoints for the personal centre: authentication, points, evaluations, points mall and statistics (the app server can't be had).
 */
class MeApi {
    static void register(Backend b) {
    }
}
