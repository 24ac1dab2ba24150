/*
 * Registers an immediate OSGi component that gives the injected AR25QuestionSetMapper to the
 * inherited FieldsValidatorsHandler, so its field validation uses the 2025 question set mapping.
 */
package uk.gov.ixsavex.ar25;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import java.util.Map;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Modified;
import org.osgi.service.component.annotations.Reference;

import uk.gov.common.handlers.FieldsValidatorsHandler;

@Component(immediate = true, service = AR25FieldsValidatorsHandler.class)
public class AR25FieldsValidatorsHandler extends FieldsValidatorsHandler {
    private static final Log LOGGER = LogFactoryUtil.getLog(AR25FieldsValidatorsHandler.class);

    @Reference private AR25QuestionSetMapper questionSetMapper;

    /**
     * Runs on activation and again on each configuration change; the mapper field is already bound
     * by then because it is a static reference.
     */
    @Activate
    @Modified
    protected void activate(Map<String, Object> properties) {
        super.setQuestionSetMapper(questionSetMapper);
    }

}
