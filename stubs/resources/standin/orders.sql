-- Stand-in store, appointments and visits (issue: appointments, visits, invoices and quotations). Each also has its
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
