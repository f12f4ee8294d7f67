package unnamed;

/**
 * Reply to "delete read messages" from ReportScreen; DoneMessageTask does the work.
 */
class ReportCallback extends DoneMessageTask {

    ReportCallback(ReportScreen owner, String request) {
        super(owner, request);
    }
}
