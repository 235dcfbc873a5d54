-- Stand-in store, appointments and visits. Each also has its
-- APPOINMENT or VISIT row in activity (refid: appoinmentid). Times are UTC wall-clock.
CREATE TABLE appoinments (
    appoinmentid INT AUTO_INCREMENT PRIMARY KEY,
    orgid INT,
    userid INT,
    customerid INT,
    activitytype VARCHAR(30), -- APPOINMENT or VISIT
    typeofapp VARCHAR(50),
    subject VARCHAR(300),
    description VARCHAR(2000),
    appdate TIMESTAMP, -- when
    createddate TIMESTAMP DEFAULT LOCALTIMESTAMP
);

-- customer 1's two visits
INSERT INTO appoinments (appoinmentid, orgid, userid, customerid, activitytype, typeofapp, subject, description, appdate,
        createddate) VALUES
    (1, 1, 2, 1, 'VISIT', 'Visit', 'Visit', 'Collected part payment', DATEADD(DAY, -35, LOCALTIMESTAMP), DATEADD(DAY, -35, LOCALTIMESTAMP)),
    (2, 1, 2, 1, 'VISIT', 'Visit', 'Visit', 'Stock check', DATEADD(DAY, -20, LOCALTIMESTAMP), DATEADD(DAY, -20, LOCALTIMESTAMP));
ALTER TABLE appoinments ALTER COLUMN appoinmentid RESTART WITH 100;

INSERT INTO activity (customerid, userid, orgid, activitytype, refid, subject, description, tempdate, typeofapp, createddate) VALUES
    (1, 2, 1, 'VISIT', 1, 'Visit', 'Collected part payment', DATEADD(DAY, -35, LOCALTIMESTAMP), 'Visit', DATEADD(DAY, -35, LOCALTIMESTAMP)),
    (1, 2, 1, 'VISIT', 2, 'Visit', 'Stock check', DATEADD(DAY, -20, LOCALTIMESTAMP), 'Visit', DATEADD(DAY, -20, LOCALTIMESTAMP));
