/*
 * Command-line driver that plays the workflow host for a single step. It can send one request
 * through a dispatcher chosen by class name and print the XML reply, run one heartbeat and print
 * each event, or seed a fresh process context with InitializeContextAction and print the resulting
 * variables. key=value arguments become message values or context variables, split at the first
 * equals sign.
 */
package example;

import com.mirovio.workflow.device.bcc.BatonContentCorrectionHBS;
import com.mirovio.workflow.device.bcc.action.InitializeContextAction;
import com.tandbergtv.workflow.adaptor.conf.IDispatcherConfiguration;
import com.tandbergtv.workflow.adaptor.dispatcher.AbstractDispatcher;
import com.tandbergtv.workflow.comm.HTTPDevice;
import com.tandbergtv.workflow.comm.IDestination;
import com.tandbergtv.workflow.core.WorkflowProcess;
import com.tandbergtv.workflow.core.service.ServiceRegistry;
import com.tandbergtv.workflow.message.HTTPMessage;
import com.tandbergtv.workflow.message.HTTPPayload;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.command.ICommandExecutor;
import com.tandbergtv.workflow.message.util.Marshaller;
import com.tandbergtv.workflow.resourcemanager.entities.Resource;
import com.tandbergtv.workflow.util.XMLDocumentUtility;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BiConsumer;

import org.jbpm.context.exe.ContextInstance;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ExecutionContext;

/**
 * Does the workflow host's part for one job, from the command line:
 * <pre>
 * dispatch &lt;DispatcherClassName&gt; &lt;serverUrl&gt; &lt;resourceName&gt; [key=value ...]
 * heartbeat &lt;resourceName&gt; &lt;heartbeatUrl&gt;
 * init-context &lt;priority&gt; [allocatedResource] [name=value ...]
 * </pre>
 */
public class Host {
	private static final String USAGE = "usage: dispatch <DispatcherClassName> <serverUrl> <resourceName> [key=value ...]\n"
			+ "       heartbeat <resourceName> <heartbeatUrl>\n"
			+ "       init-context <priority> [allocatedResource] [name=value ...]";

	public static void main(String[] args) throws Exception {
		// With no arguments the command is empty, matches no branch and falls through to the usage
		// message.
		String command = args.length > 0 ? args[0] : "";
		if (command.equals("dispatch") && args.length >= 4) {
			dispatch(args[1], args[2], args[3], Arrays.asList(args).subList(4, args.length));
		} else if (command.equals("heartbeat") && args.length == 3) {
			BatonContentCorrectionHBS strategy = new BatonContentCorrectionHBS();
			strategy.setResource(new Resource(args[1], args[2]));
			strategy.setListener((success, event) ->
					System.out.println((success ? "success" : "failure") + " event: " + event.getMessage()));
			strategy.heartBeat();
		} else if (command.equals("init-context") && args.length >= 2) {
			// The optional allocated resource is told apart from the name=value pairs only by
			// having no equals sign, so a resource name containing '=' is read as a pair.
			boolean allocated = args.length > 2 && !args[2].contains("=");
			initContext(args[1], allocated ? args[2] : null, Arrays.asList(args).subList(allocated ? 3 : 2, args.length));
		} else {
			System.err.println(USAGE);
			// Exit status 2 marks wrong usage.
			System.exit(2);
		}
	}

	private static void dispatch(String dispatcherName, String serverUrl, String resourceName, List<String> pairs)
			throws Exception {
		WorkflowMessage request = new WorkflowMessage("request");
		forEachPair(pairs, request::putValue);
		// The simple class name is resolved inside the adaptor package and must have a public
		// (IDispatcherConfiguration, IDestination) constructor; a null configuration is passed.
		AbstractDispatcher dispatcher = (AbstractDispatcher) Class
				.forName("com.mirovio.workflow.device.bcc.adaptor." + dispatcherName)
				.getConstructor(IDispatcherConfiguration.class, IDestination.class)
				.newInstance(null, new HTTPDevice(resourceName, serverUrl));
		// Registered before sending, so any command message the dispatcher hands the executor is
		// printed as XML ahead of the reply.
		ServiceRegistry.getDefault().register(ICommandExecutor.class,
				(ICommandExecutor) message -> System.out.println("executor got:\n" + toXml(message)));
		System.out.println(dispatcher.send(new HTTPMessage(new HTTPPayload(toXml(request)))).getPayload().getContent());
	}

	private static void initContext(String priority, String allocatedResource, List<String> pairs) {
		WorkflowProcess process = new WorkflowProcess(ProcessDefinition.createNewProcessDefinition(), priority);
		ContextInstance context = process.getContextInstance();
		// The allocation is stored as a transient variable keyed by the root token id;
		// InitializeContextAction looks for it under that key.
		context.setTransientVariable("_allocated_resource_" + process.getRootToken().getId(), allocatedResource);
		forEachPair(pairs, context::setVariable);
		new InitializeContextAction().execute(new ExecutionContext(process.getRootToken()));
		// Copied into a TreeMap so the variables print sorted by name.
		System.out.println(new TreeMap<>(context.getVariables()));
	}

	private static void forEachPair(List<String> pairs, BiConsumer<String, String> consumer) {
		for (String pair : pairs) {
			// A pair without '=' gives indexOf -1, so substring(0, -1) throws
			// StringIndexOutOfBoundsException. A value may itself contain '=', since only the
			// first one splits; for example, "a=b=c" gives key a and value b=c.
			int equals = pair.indexOf('=');
			consumer.accept(pair.substring(0, equals), pair.substring(equals + 1));
		}
	}

	private static String toXml(WorkflowMessage message) {
		try {
			return XMLDocumentUtility.convertToString(Marshaller.newMarshaller().marshal(message));
		} catch (Exception e) {
			// Marshalling failures are rethrown unchecked so toXml can be called inside lambdas
			// such as the executor above.
			throw new IllegalStateException(e);
		}
	}
}
