package uk.gov.common.handlers;

import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.InfrastructureUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.osgi.service.component.annotations.Component;

/**
 * The JDBC the module's local services share: one statement per call on the portal's data source,
 * values always bound as parameters. Database failures surface as SystemException, as in the
 * portal's own services.
 */
@Component(service = DatabaseHandler.class)
public class DatabaseHandler {

    /**
     * Reads the current row of a result set into a model.
     */
    @FunctionalInterface
    public interface RowMapper<T> {
        T map(ResultSet resultSet) throws SQLException;
    }

    /**
     * The first row the query finds, mapped, or null when it finds none.
     */
    public <T> T findFirst(String sql, RowMapper<T> rowMapper, Object... values) {
        try (Connection connection = InfrastructureUtil.getDataSource().getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            setValues(statement, values);
            try (ResultSet resultSet = statement.executeQuery()) {
                return resultSet.next() ? rowMapper.map(resultSet) : null;
            }
        } catch (SQLException e) {
            throw new SystemException("Unable to run " + sql, e);
        }
    }

    /**
     * Runs an insert or update and returns the number of rows it changed.
     */
    public int update(String sql, Object... values) {
        try (Connection connection = InfrastructureUtil.getDataSource().getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            setValues(statement, values);
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new SystemException("Unable to run " + sql, e);
        }
    }

    private void setValues(PreparedStatement statement, Object... values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            // Drivers do not all accept a java.util.Date, so dates go in as timestamps.
            if (value instanceof Date) {
                value = new Timestamp(((Date) value).getTime());
            }
            statement.setObject(i + 1, value);
        }
    }
}
