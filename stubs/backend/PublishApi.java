package backend;

/**
 * Stand-in endpoints for publishing resources and choosing among the bids on them (the app server can't be had).
 */
class PublishApi {
    static void register(Backend b) {
    }
}
