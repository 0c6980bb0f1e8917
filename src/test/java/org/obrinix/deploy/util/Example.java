package org.obrinix.deploy.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.stp.im.ObservableAttribute;
import org.eclipse.stp.im.Process;
import org.eclipse.stp.im.Step;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * The caller's part: imports the file named by args[0], then exports the repository to
 * System.out. Further arguments are the observable attribute names of one step of one process,
 * and only those attributes are exported.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// configure() reads hibernate.cfg.xml from the classpath.
		try (SessionFactory factory = new Configuration().configure().buildSessionFactory()) {
			try (Session session = factory.openSession(); InputStream is = new FileInputStream(args[0])) {
				session.beginTransaction();
				ImportObservableAttributesFromXMLFile.run(session, is);
				// The import is committed before the export opens its own session, so the export
				// sees the stored rows.
				session.getTransaction().commit();
			}
			// Null exports every attribute. With names, only those observed by the single step are
			// kept.
			List<Process> processList = null;
			if (args.length > 1) {
				List<ObservableAttribute> observed = new ArrayList<ObservableAttribute>();
				for (String name : Arrays.copyOfRange(args, 1, args.length)) {
					observed.add(() -> name);
				}
				Step step = () -> observed;
				processList = List.of(() -> List.of(step));
			}
			// No transaction is opened, because the export only reads.
			try (Session session = factory.openSession()) {
				ExportObservableAttributeToXMLFile.run(session, System.out, processList);
			}
		}
	}
}
