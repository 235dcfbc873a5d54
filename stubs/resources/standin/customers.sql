-- Customers area of the stand-in store: the lead types a customer is filed under, and the places the
-- reverse-geocoding stand-in answers with (the nearest one to the asked position).
CREATE TABLE leadtypes (
    leadtypeid INT AUTO_INCREMENT PRIMARY KEY,
    orgid INT,
    leadtype VARCHAR(50)
);

CREATE TABLE places (
    placeid INT AUTO_INCREMENT PRIMARY KEY,
    route VARCHAR(100),
    sublocality VARCHAR(100),
    locality VARCHAR(100),
    district VARCHAR(100),
    state VARCHAR(100),
    state_short VARCHAR(10),
    country VARCHAR(50),
    country_short VARCHAR(5),
    postal_code VARCHAR(10),
    lat DOUBLE,
    lon DOUBLE
);

INSERT INTO leadtypes (orgid, leadtype) VALUES (1, 'Retailer'), (1, 'Distributor'), (1, 'Super Stockist'), (1, 'Wholesaler');

INSERT INTO places (route, sublocality, locality, district, state, state_short, country, country_short, postal_code, lat, lon) VALUES
    ('9th Main Road', 'Jayanagar', 'Bengaluru', 'Bangalore Urban', 'Karnataka', 'KA', 'India', 'IN', '560041', 12.9250, 77.5938),
    ('Princess Street', 'Fort Kochi', 'Kochi', 'Ernakulam', 'Kerala', 'KL', 'India', 'IN', '682001', 9.9658, 76.2421),
    ('Road No 2', 'Banjara Hills', 'Hyderabad', 'Hyderabad', 'Telangana', 'TG', 'India', 'IN', '500034', 17.4156, 78.4347),
    ('Temple Road', 'Vijayanagar', 'Mysuru', 'Mysuru', 'Karnataka', 'KA', 'India', 'IN', '570017', 12.3052, 76.6552),
    ('Usman Road', 'T. Nagar', 'Chennai', 'Chennai', 'Tamil Nadu', 'TN', 'India', 'IN', '600017', 13.0418, 80.2341),
    ('SV Road', 'Andheri West', 'Mumbai', 'Mumbai Suburban', 'Maharashtra', 'MH', 'India', 'IN', '400058', 19.1364, 72.8296);

-- the seeded customers were last changed when they were created (the location cache asks for changes since a time)
UPDATE customers SET updateddate = createddate;
