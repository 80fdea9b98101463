// Stand-in for the work library's task executor interface.
package executor;

import java.util.concurrent.Executor;

public interface TaskExecutor {
    Executor getExecutor();
}
